/*
 * Name of the smart-village ShadowDrawable inside the smart-home package.
 */
package com.elvovia.smarthome.util

typealias YllShadowDrawable = com.ixdaza.smartvillage.util.ShadowDrawable
