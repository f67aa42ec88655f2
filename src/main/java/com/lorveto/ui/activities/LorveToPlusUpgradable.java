/*
 * Package-private callback that shows store products for an upgrade source.
 */
package com.lorveto.ui.activities;

interface LorveToPlusUpgradable {
    void showAndroidMarketProducts(LorveToPlusSource source);
}
