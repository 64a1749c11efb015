package org.sydarel.mvp.model.data;

/**
 * Payload of the answers to "send a reset code" and "change password". Callers read only the
 * envelope's status, so no field is kept.
 */
public class SendCode_ChangePwd_Data {
}
