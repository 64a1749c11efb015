/*
 * Plain holder for a single invitation code string, not parcelable.
 */
package org.sydarel.mvp.model.data;

public class InviteCodeData {

    public String invitationCode;

}
