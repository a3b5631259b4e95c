package com.evvaza.zenbly.adapters

/**
 * The member's group classes: the same grid as the gym's new group classes.
 */
class MembergroupsAdapter : NewgroupsAdapter()
