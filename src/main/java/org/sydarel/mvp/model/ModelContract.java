/*
 * Empty interface that ApiModel implements; it declares no methods.
 */
package org.sydarel.mvp.model;

public interface ModelContract {
}
