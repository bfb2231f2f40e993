/*
 * Plain event class wrapping one CommunityInfo; instances compare by identity, not contents.
 */
package com.garlaren.guanyun.event

import com.garlaren.guanyun.bean.community.CommunityInfo

class ChoosePlotEvent(val plotInfo: CommunityInfo)
