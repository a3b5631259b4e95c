package com.evvaza.zenbly.base

import com.google.gson.reflect.TypeToken
import com.evvaza.zenbly.models.upcomingsessions.Suggestions

class WaitinglistTypeToken : TypeToken<List<Suggestions>>()
