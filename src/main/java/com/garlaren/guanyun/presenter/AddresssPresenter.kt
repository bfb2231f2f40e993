/*
 * Connects the region-loading presenter to an address view contract and supplies a plain
 * BasicModel as its model.
 */
package com.garlaren.guanyun.presenter

import com.garlaren.guanyun.model.BasicModel

class AddresssPresenter : BaseRegionPresenter<AddresssPresenter.IAddressView, BasicModel>(){
    override fun initModel() {
        mModel = BasicModel()
    }

    interface IAddressView : BaseRegionPresenter.IRegionView {

    }

}
