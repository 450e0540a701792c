package com.elvovia.bledemo.ble

infix fun Byte.andInt(number:Int):Int = this.toInt() and number
infix fun Byte.andLong(number:Int):Long = this.toLong() and number.toLong()
