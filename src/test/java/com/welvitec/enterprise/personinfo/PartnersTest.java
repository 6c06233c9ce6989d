/*
 * Checks the partner lists reached from the Mine tab. The customer list is searched by keyword and
 * loads its second page on a pull-up, and a carrier search with no match shows the empty view's
 * text.
 */
package com.welvitec.enterprise.personinfo;

import static com.welvitec.enterprise.requestbill.PlanDesk.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;

import com.welvitec.enterprise.AppTestBase;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.main.MainActivity;

import org.junit.Test;

public class PartnersTest extends AppTestBase {

    @Test
    public void customersAreSearchedAndPagedAndCarriersShowTheirEmptyView() {
        // Creates sixteen companies, 13700000100 to 13700000115, so one search fills a page of 15
        // and leaves one more for the next page.
        for (int i = 100; i < 116; i++) company("13700000" + i);
        MainActivity main = loggedIn("13700000039");
        click(main, R.id.linear_myInfo);
        click(main, R.id.Linearlayout_customer);
        MyCustomerActivity customers = next(MyCustomerActivity.class);
        ListView list = customers.findViewById(R.id.mListView);
        type(customers, R.id.et_input_content, "物流137000001");
        click(customers, R.id.tv_search);
        waitFor(() -> list.getAdapter().getCount() == 15);
        list.setSelection(14);
        waitFor(() -> !list.canScrollVertically(1));
        type(customers, R.id.et_input_content, "无此客户");
        // The box now holds a keyword matching nothing, yet the count still grows to 16. The next
        // page therefore keeps the keyword sent by the search button.
        pull(customers.findViewById(R.id.pull_refreshview), -300);
        waitFor(() -> list.getAdapter().getCount() == 16);
        tap(list, "物流13700000115");
        // Tapping a customer row leaves the list open.
        assertFalse(customers.isFinishing());

        click(main, R.id.Linearlayout_carrier);
        MyCarrierActivity carriers = next(MyCarrierActivity.class);
        type(carriers, R.id.et_input_content, "没有这家承运商");
        click(carriers, R.id.tv_search);
        waitFor(() -> carriers.findViewById(R.id.tv_text).isShown());
        assertEquals("还没有承运商,请前往ＥＳＰＬ添加", text(carriers, R.id.tv_text));
    }
}
