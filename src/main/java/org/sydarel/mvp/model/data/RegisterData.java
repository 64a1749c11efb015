package org.sydarel.mvp.model.data;

/**
 * Payload of the register answer. Callers read only the envelope's status, so no field is kept.
 */
public class RegisterData {
}
