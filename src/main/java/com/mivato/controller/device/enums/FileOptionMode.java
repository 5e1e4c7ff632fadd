package com.mivato.controller.device.enums;

//文件操作模式
public enum FileOptionMode {
    NORMAL,        //正常模式
    /**
     * The two edit values record whether every file or none starts selected.
     */
    EDIT_ALL,      //全选
    EDIT_NONE      //全不选
}
