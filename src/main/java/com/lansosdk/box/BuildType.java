package com.lansosdk.box;

/**
 * 编译开关
 */
public enum BuildType {
    //开发使用版
	DEVELOP, 
    //测试版开关
	TEST, 
    //给用户的  
    CUSTOM, 
    //reverse功能
	REVERSE; 
}
