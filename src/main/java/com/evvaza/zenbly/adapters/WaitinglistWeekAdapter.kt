package com.evvaza.zenbly.adapters

/**
 * The week's waiting-list sessions: the same rows as the week's confirmed bookings.
 */
class WaitinglistWeekAdapter : UpcomingWeekAdapter()
