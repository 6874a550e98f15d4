package com.torvilor.support.models;

/**
 * Held by TermsActivity; it carries no data.
 */
public class TermsConditionsModel {
}
