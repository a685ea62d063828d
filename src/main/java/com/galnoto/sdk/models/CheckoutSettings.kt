/*
 * Model class with no fields or methods.
 */
package com.galnoto.sdk.models

class CheckoutSettings
