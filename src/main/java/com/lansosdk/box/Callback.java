/*
 * A single callback with no arguments that another class can invoke.
 */
package com.lansosdk.box;

/**
 * 一个回调,让其他类回调本身的内容
 */
public
interface Callback
{
    void invoke();
}
