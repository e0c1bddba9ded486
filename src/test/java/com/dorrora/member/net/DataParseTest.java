package com.dorrora.member.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrora.member.bean.OrderDay;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataParseTest {

	@Test
	public void parsesNamedArrayAndEmptiesItOnOneBadElement() {
		List<OrderDay> days = DataParse.parseArrayJson(OrderDay.class,
				"{\"list\":[{\"date\":\"2015-06-01\",\"week\":\"星期一\"},{\"date\":\"2015-06-02\",\"week\":\"星期二\"}]}", "list");
		assertEquals(2, days.size());
		assertEquals("02", days.get(1).getShowDay());
		assertEquals("二", days.get(1).getShowWeek());

		assertTrue(DataParse.parseArrayJson(OrderDay.class, "[{\"date\":\"2015-06-01\"},\"x\"]").isEmpty());
		assertTrue(DataParse.parseArrayJson(OrderDay.class, "", "list").isEmpty());
	}
}
