/*
 * Holds a door-opening count plus the first-open time and rank, both kept as text.
 */
package com.ixdaza.smartvillage.house

class HouseHandleDoorAnalysisResult {
    var openDoorCount: Long = 0
    var firstOpenDoorTime : String = ""
    var rankPercent : String = ""
}
