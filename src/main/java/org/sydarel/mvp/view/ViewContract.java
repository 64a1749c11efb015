/*
 * Empty marker type that the view delegates implement for presenters.
 */
package org.sydarel.mvp.view;

public interface ViewContract {
}
