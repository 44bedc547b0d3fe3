// Stand-in for the maker's capture SDK (not to be had): no camera, only what this project calls.
package com.cyvaren.kmc.ken.engines.data;

public enum BarCodeDirection { LEFT_TO_RIGHT, RIGHT_TO_LEFT, TOP_TO_BOTTOM, BOTTOM_TO_TOP }
