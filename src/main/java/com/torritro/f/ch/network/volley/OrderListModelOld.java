package com.torritro.f.ch.network.volley;

import com.torritro.f.ch.bean.PayOrderVo;

import java.util.List;

/**
 * One page of the old platform's payment orders.
 */
public class OrderListModelOld {

    private List<PayOrderVo> rows;

    public List<PayOrderVo> getRows() {
        return rows;
    }
}
