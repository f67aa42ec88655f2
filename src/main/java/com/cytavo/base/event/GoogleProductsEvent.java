/*
 * Background event with no data; subscribers on the background bus react to its type alone.
 */
package com.cytavo.base.event;

public class GoogleProductsEvent implements BackgroundEvent {
}
