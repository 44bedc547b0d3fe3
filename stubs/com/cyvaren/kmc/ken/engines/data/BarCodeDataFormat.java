// Stand-in for the maker's capture SDK (not to be had): no camera, only what this project calls.
package com.cyvaren.kmc.ken.engines.data;

public enum BarCodeDataFormat { ASCII, UTF8, BINARY }
