package com.obtalor.sdk.certification.item;

/** The login a certification check is made for. */
public class LoginResult {
}
