/*
 * Declares an empty class with no fields or behaviour, so instances carry no data.
 */
package com.garlaren.guanyun.bean.community

class CommunityManagerWorkInfo {

}
