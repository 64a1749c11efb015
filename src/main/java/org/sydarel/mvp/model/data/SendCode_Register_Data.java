package org.sydarel.mvp.model.data;

/**
 * Payload of the answer to "send a register code". Callers read only the envelope's status, so
 * no field is kept.
 */
public class SendCode_Register_Data {
}
