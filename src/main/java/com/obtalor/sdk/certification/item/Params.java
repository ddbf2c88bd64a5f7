package com.obtalor.sdk.certification.item;

/** Extra parameters of a certification check or dialog. */
public class Params {
}
