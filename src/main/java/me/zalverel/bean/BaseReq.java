/*
 * Declares an empty request class with no fields or methods.
 */
package me.zalverel.bean;

public class BaseReq {
}
