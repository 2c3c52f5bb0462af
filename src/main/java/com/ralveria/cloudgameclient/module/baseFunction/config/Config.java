/*
 * Declares a class whose only member is a private instance log tag.
 */
package com.ralveria.cloudgameclient.module.baseFunction.config;

public class Config {

    private String TAG = "xlh*Config";

}
