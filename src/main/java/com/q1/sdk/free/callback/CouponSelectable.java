/*
 * Single-method interface through which a caller hands a CouponSelectType to a dialog.
 */
package com.q1.sdk.free.callback;

import com.q1.sdk.enums.coupon.CouponSelectType;

/**
 * 可设置选中方式的优惠券/余额列表弹窗。
 */
public interface CouponSelectable {

    void setSelectType(CouponSelectType type);
}
