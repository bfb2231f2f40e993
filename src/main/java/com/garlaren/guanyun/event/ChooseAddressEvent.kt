/*
 * Plain event class pairing requestCode with an AMap PoiItem; compared by identity.
 */
package com.garlaren.guanyun.event

import com.amap.api.services.core.PoiItem

class ChooseAddressEvent(val requestCode: Int, val poiItem: PoiItem)
