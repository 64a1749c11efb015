/*
 * Declares no members, so implementing it only tags a class with this type.
 */
package org.sydarel.mvp.view.customView;

public interface CustomViewMarker {
}
