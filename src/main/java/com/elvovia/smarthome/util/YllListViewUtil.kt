/*
 * Name of the smart-village ListViewUtil inside the smart-home package.
 */
package com.elvovia.smarthome.util

typealias YllListViewUtil = com.ixdaza.smartvillage.util.ListViewUtil
