// Stand-in for the maker's capture SDK (not to be had): no camera, only what this project calls.
package com.cyvaren.kmc.ken.engines.data;

public enum BarCodeType { CODE39, CODE128, EAN13, UPCA, QR, PDF417 }
