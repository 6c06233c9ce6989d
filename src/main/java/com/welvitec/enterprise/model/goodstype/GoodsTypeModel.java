/*
 * Pairs a goods name with a select flag that starts false, so entries built from goods-type
 * strings can track which ones are chosen.
 */
package com.welvitec.enterprise.model.goodstype;

import com.welvitec.enterprise.model.BaseModel;
import com.welvitec.enterprise.util.request.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 *
 *      货物类型model
 */
@HttpResponse(parser = JsonResponseParser.class)
public class GoodsTypeModel extends BaseModel {
    private String GoodsName;
    private boolean select;

    /**
     * Declaring this constructor removes Java's default no-argument one, so a GoodsTypeModel can
     * only be built with a name.
     */
    public GoodsTypeModel(String goodsName) {
        GoodsName = goodsName;
    }

    public String getGoodsName() {
        return GoodsName;
    }

    public void setGoodsName(String goodsName) {
        GoodsName = goodsName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
