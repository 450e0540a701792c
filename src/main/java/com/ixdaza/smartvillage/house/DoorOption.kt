/*
 * Room and switch identifiers that asyncOpenDoor sends with its request.
 */
package com.ixdaza.smartvillage.house

class DoorOption(
    var roomId: Long,
    var switchId: Long
)
