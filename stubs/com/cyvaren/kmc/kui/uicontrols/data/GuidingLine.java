// Stand-in for the maker's capture SDK (not to be had): no camera, only what this project calls.
package com.cyvaren.kmc.kui.uicontrols.data;

public enum GuidingLine { NONE, HORIZONTAL, VERTICAL }
