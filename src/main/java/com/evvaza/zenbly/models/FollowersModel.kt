/*
 * Declares no properties, so an instance holds no data.
 */
package com.evvaza.zenbly.models

class FollowersModel
