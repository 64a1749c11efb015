package org.sydarel.mvp.model.data;

/**
 * Payload of plain "done" answers (profile update, follow, unfollow, push source). Callers read
 * only the envelope's status, so no field is kept.
 */
public class NormalData {
}
