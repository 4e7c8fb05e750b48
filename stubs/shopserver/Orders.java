// Part of the stand-in shop server: carts, order previews, orders and their payment, delivery and rating, coupons and the near-buy list.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import shopserver.Catalogue.Sku;
import shopserver.ShopServer.Customer;
import shopserver.ShopServer.Form;

import static shopserver.ShopServer.intParam;
import static shopserver.ShopServer.reply;
import static shopserver.ShopServer.row;

class Orders {

	static class CartLine {
		int cartItemId, quantity;
		String productNo;
	}

	/** An order-level deduction: a 满减 activity ("manjian") or a coupon ("coupon"). */
	static class Act {
		String actName, actType;
		double actDikou;
	}

	static class OrderItem {
		int itemId, goodsId, quantity;
		String productNo, name, specification, pic;
		double price, subPrice;
	}

	static class Order {
		int ordId, status, points;
		String orderNo, createTime, mark, recId, expressType, payMethod, tags, remark;
		int[] scores;
		long paidAt;
		double productAmount, delivery, totalAmount;
		List<Act> acts = new ArrayList<Act>();
		List<OrderItem> items = new ArrayList<OrderItem>();
	}

	/** type dikou: rule is the amount; type manjian: rule is "threshold:amount". */
	static class Coupon {
		int couId;
		String name, type, rule, start, end;
		boolean used;

		int status() {
			return used ? 2 : end.compareTo(ShopServer.today()) < 0 ? 3 : 1;
		}

		double threshold() {
			return type.equals("manjian") ? Double.parseDouble(rule.split(":")[0]) : 0;
		}

		double amount() {
			return Double.parseDouble(type.equals("manjian") ? rule.split(":")[1] : rule);
		}
	}

	/** Every customer gets one coupon per template, valid from today for "days" days (a negative value gives an expired one). */
	static class CouponTemplate {
		String name, type, rule;
		int days;
	}

	/** A 满减 activity: goods amount >= threshold takes amount off; the largest one that applies is used. */
	static class Activity {
		String name;
		double threshold, amount;
	}

	/** The figures of an order made from some cart lines (confirmOrders shows them, createOrders records them). */
	static class Bill {
		List<CartLine> lines = new ArrayList<CartLine>();
		double productAmount, delivery;
		int quantity, points;
		List<Act> acts = new ArrayList<Act>();

		double total() {
			double t = productAmount + delivery;
			for (Act a : acts) {
				t -= a.actDikou;
			}
			return money(t);
		}
	}

	// Order status: 1 = unpaid (not listed, the app has no label for it), 2 = 待发货, 4 = 待评论, 5 = 已完成.
	static final int UNPAID = 1, PLACED = 2, DELIVERED = 4, DONE = 5;
	// No delivery staff exist here: a placed (cash) order counts as delivered (status 4) once it was placed
	// at least shop.deliverSeconds seconds ago (default 5; read at each check, so a test may set it).
	// Delivery is free from FREE_DELIVERY yuan of goods, else DELIVERY_FEE; each whole yuan of goods earns a point once paid.
	static final double FREE_DELIVERY = 100, DELIVERY_FEE = 5;
	static final List<CouponTemplate> couponTemplates = new ArrayList<CouponTemplate>();
	static final List<Activity> activities = new ArrayList<Activity>();
	static int nextCartItemId = 501, nextOrdId = 1, nextItemId = 1, nextCouId = 1;

	// ---- cart ----

	/** errCode 1 lets the customer order below the minimum amount (deliveryAmount). */
	static JsonObject cart(Customer c, Form f) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (CartLine l : c.cart) {
			Sku s = Catalogue.skus.get(l.productNo);
			rows.add(row("cartItemId", l.cartItemId, "quantity", l.quantity, "subTotal", money(l.quantity * s.orderPrice),
					"orderPrice", s.orderPrice, "title", s.goods.title, "pic", s.goods.pic(), "goodsId", s.goods.goodsId,
					"productNo", s.productNo, "specificationValues", s.specificationValues));
		}
		JsonObject o = reply(1, "成功", rows);
		o.addProperty("errCode", c.allowBelowMin ? 1 : 0);
		return o;
	}

	/** Sets the quantity of the SKU's line (adds the line if missing); 0 removes it. */
	static JsonObject addIntoCart(Customer c, Form f) {
		Sku s = Catalogue.skus.get(f.get("productNo"));
		if (s == null) {
			return reply(0, "商品不存在");
		}
		int quantity = intParam(f, "quantity", 0);
		CartLine l = line(c, s.productNo);
		if (quantity <= 0) {
			c.cart.remove(l);
			return reply(1, "已移出购物车");
		}
		if (quantity > s.stock) {
			return reply(0, "库存不足");
		}
		if (l == null) {
			l = new CartLine();
			l.cartItemId = nextCartItemId++;
			l.productNo = s.productNo;
			c.cart.add(l);
		}
		l.quantity = quantity;
		return reply(1, "加入购物车成功", row("cartId", l.cartItemId));
	}

	/** productNo: one or several, comma-joined; unknown ones are ignored. */
	static JsonObject delCartItem(Customer c, Form f) {
		for (String productNo : (f.get("productNo") == null ? "" : f.get("productNo")).split(",")) {
			c.cart.remove(line(c, productNo));
		}
		return reply(1, "删除成功");
	}

	static JsonObject changeCartItem(Customer c, Form f) {
		CartLine l = null;
		for (CartLine x : c.cart) {
			if (("" + x.cartItemId).equals(f.get("cartItemId"))) {
				l = x;
			}
		}
		if (l == null) {
			return reply(0, "购物车中没有该商品");
		}
		int quantity = intParam(f, "quantity", 0);
		if (quantity <= 0) {
			c.cart.remove(l);
			return reply(1, "删除成功");
		}
		if (quantity > Catalogue.skus.get(l.productNo).stock) {
			return reply(0, "库存不足");
		}
		l.quantity = quantity;
		return reply(1, "修改成功");
	}

	// ---- orders ----

	static JsonObject confirmOrders(Customer c, Form f) {
		Bill b = bill(c, f.all("itemId"));
		if (b.lines.isEmpty()) {
			return reply(0, "请选择要购买的商品");
		}
		JsonArray items = new JsonArray();
		for (CartLine l : b.lines) {
			Sku s = Catalogue.skus.get(l.productNo);
			double subTotal = money(l.quantity * s.orderPrice);
			items.add(row("cartItemId", l.cartItemId, "title", s.goods.title, "orderPrice", s.orderPrice, "quantity", l.quantity,
					"subTotal", subTotal, "goodsId", s.goods.goodsId, "pic", s.goods.pic(), "points", Math.floor(subTotal)));
		}
		JsonArray acts = new JsonArray();
		for (Act a : b.acts) {
			acts.add(row("actName", a.actName, "actDikou", a.actDikou, "actType", a.actType));
		}
		JsonArray deliverys = new JsonArray();
		deliverys.add(row("delivery", b.delivery, "expressName", "送货上门", "expressType", "1"));
		// one address per customer (from registration), so its id is the customer's
		return reply(1, "成功", row("recId", c.cusId, "recName", c.recName, "recTel", c.recTel, "recAddress", c.recAddress + c.fullAddress,
				"productAmount", b.productAmount, "totalAmount", b.total(), "productQuantity", b.quantity, "points", (double) b.points,
				"deliverys", deliverys, "globalActInfos", acts, "items", items));
	}

	/** The order takes the lines out of the cart and their quantities out of stock; it stays unpaid until ordersPayInfo. */
	static JsonObject createOrders(Customer c, Form f) {
		Bill b = bill(c, f.all("cartItemId"));
		if (b.lines.isEmpty()) {
			return reply(0, "请选择要购买的商品");
		}
		for (CartLine l : b.lines) {
			Sku s = Catalogue.skus.get(l.productNo);
			if (l.quantity > s.stock) {
				return reply(0, s.goods.title + " 库存不足");
			}
		}
		Coupon coupon = null;
		if (f.get("cusCouId") != null) {
			for (Coupon x : c.coupons) {
				if (("" + x.couId).equals(f.get("cusCouId"))) {
					coupon = x;
				}
			}
			if (coupon == null || coupon.status() != 1) {
				return reply(0, "优惠券不可用");
			}
			if (b.productAmount < coupon.threshold() || b.productAmount <= coupon.amount()) {
				return reply(0, "订单金额未达到该优惠券的使用条件");
			}
			coupon.used = true;
			b.acts.add(act(coupon.name, coupon.amount(), "coupon"));
		}
		Order o = new Order();
		o.ordId = nextOrdId++;
		o.orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%03d", o.ordId % 1000);
		o.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		o.status = UNPAID;
		o.mark = f.get("mark");
		o.recId = c.cusId;
		o.expressType = "1";
		o.productAmount = b.productAmount;
		o.delivery = b.delivery;
		o.acts = b.acts;
		o.totalAmount = b.total();
		o.points = b.points;
		for (CartLine l : b.lines) {
			Sku s = Catalogue.skus.get(l.productNo);
			OrderItem i = new OrderItem();
			i.itemId = nextItemId++;
			i.goodsId = s.goods.goodsId;
			i.productNo = s.productNo;
			i.name = s.goods.title;
			i.specification = s.specificationValues;
			i.pic = s.goods.pic();
			i.price = s.orderPrice;
			i.quantity = l.quantity;
			i.subPrice = money(l.quantity * s.orderPrice);
			o.items.add(i);
			s.stock -= l.quantity;
			s.goods.sold += l.quantity;
			c.cart.remove(l);
		}
		c.orders.add(o);
		return reply(1, "下单成功", row("orderNo", o.orderNo));
	}

	/** cash (货到付款) places the order (status 2) and credits its points; no online payment provider exists here. */
	static JsonObject ordersPayInfo(Customer c, Form f) {
		Order o = order(c, f.get("orderNo"));
		if (o == null) {
			return reply(0, "订单不存在");
		}
		if (!"cash".equals(f.get("payMethod"))) {
			return reply(0, "暂不支持在线支付");
		}
		if (o.status == UNPAID) {
			o.status = PLACED;
			o.payMethod = "cash";
			o.paidAt = System.currentTimeMillis();
			c.points += o.points;
		}
		return reply(1, "下单成功，货到付款");
	}

	/** Placed orders, newest first. */
	static JsonObject myorders(Customer c, Form f) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Order o : placed(c)) {
			JsonArray items = new JsonArray();
			for (OrderItem i : o.items) {
				items.add(row("itemId", i.itemId, "name", i.name, "specification", i.specification, "price", i.price,
						"quantity", i.quantity, "subPrice", i.subPrice, "goodsId", i.goodsId, "pic", i.pic));
			}
			rows.add(row("ordId", o.ordId, "orderNo", o.orderNo, "totalAmount", o.totalAmount, "delivery", o.delivery,
					"status", o.status, "createTime", o.createTime, "items", items));
		}
		return ShopServer.page(rows, f);
	}

	/** amount = goods amount, dikouAmount = all deductions, totalAmount = amount + delivery - dikouAmount; dikouItmes is a JSON text. */
	static JsonObject ordersDetails(Customer c, Form f) {
		Order o = order(c, f.get("orderNo"));
		if (o == null) {
			return reply(0, "订单不存在");
		}
		advance(o);
		double dikou = 0;
		for (Act a : o.acts) {
			dikou += a.actDikou;
		}
		JsonArray items = new JsonArray();
		for (OrderItem i : o.items) {
			items.add(row("name", i.name, "specification", i.specification, "price", i.price, "quantity", i.quantity,
					"subPrice", i.subPrice, "pic", i.pic));
		}
		return reply(1, "成功", row("orderNo", o.orderNo, "ordId", "" + o.ordId, "status", o.status, "totalAmount", o.totalAmount,
				"amount", o.productAmount, "dikouAmount", money(dikou), "createTime", o.createTime, "delivery", o.delivery,
				"mark", o.mark, "dikouItmes", ShopServer.gson.toJson(o.acts), "items", items));
	}

	/** Adds the order's quantities to the cart lines, up to the stock; sold-out SKUs are skipped. */
	static JsonObject addIntoCartFromSampleOrder(Customer c, Form f) {
		Order o = order(c, f.get("orderNo"));
		if (o == null) {
			return reply(0, "订单不存在");
		}
		int added = 0;
		for (OrderItem i : o.items) {
			Sku s = Catalogue.skus.get(i.productNo);
			if (s.stock <= 0) {
				continue;
			}
			CartLine l = line(c, s.productNo);
			if (l == null) {
				l = new CartLine();
				l.cartItemId = nextCartItemId++;
				l.productNo = s.productNo;
				c.cart.add(l);
			}
			l.quantity = Math.min(l.quantity + i.quantity, s.stock);
			added++;
		}
		return added == 0 ? reply(0, "商品已售罄") : reply(1, "已加入购物车");
	}

	/** Only a delivered order (status 4) is rated, once; it then becomes 5. tags: the chosen tags, comma-joined. */
	static JsonObject ordersCommentCheck(Customer c, Form f) {
		Order o = order(c, f.get("orderNo"));
		if (o == null) {
			return reply(0, "订单不存在");
		}
		advance(o);
		if (o.status == DONE) {
			return reply(0, "该订单已评价");
		}
		if (o.status != DELIVERED) {
			return reply(0, "订单尚未送达，暂不能评价");
		}
		o.scores = new int[] {intParam(f, "productSatisfaction", 0), intParam(f, "deliverySpeed", 0), intParam(f, "serviceAttitudes", 0)};
		o.tags = f.get("tags");
		o.remark = f.get("remark");
		o.status = DONE;
		return reply(1, "感谢您的评价");
	}

	static JsonObject mycoupon(Customer c, Form f) {
		int status = intParam(f, "status", 1);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Coupon x : c.coupons) {
			if (x.status() == status) {
				rows.add(row("couId", x.couId, "name", x.name, "rule", x.rule, "vaildStartTime", x.start, "vaildEndTime", x.end, "type", x.type));
			}
		}
		return ShopServer.page(rows, f);
	}

	/** The SKUs of the customer's placed orders, most recently bought first, at today's price; quantity = in the cart now. */
	static JsonObject nearBuy(Customer c, Form f) {
		Map<String, Sku> bought = new LinkedHashMap<String, Sku>();
		for (Order o : placed(c)) {
			for (OrderItem i : o.items) {
				bought.put(i.productNo, Catalogue.skus.get(i.productNo));
			}
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Sku s : bought.values()) {
			CartLine l = line(c, s.productNo);
			int quantity = l == null ? 0 : l.quantity;
			rows.add(row("name", s.goods.title, "specification", s.specificationValues, "productNo", s.productNo,
					"orderPrice", s.orderPrice, "quantity", quantity, "subPrice", money(quantity * s.orderPrice),
					"pic", s.goods.pic(), "stock", s.stock));
		}
		return ShopServer.page(rows, f);
	}

	// ---- helpers ----

	static Bill bill(Customer c, List<String> cartItemIds) {
		Bill b = new Bill();
		for (CartLine l : c.cart) {
			if (cartItemIds.contains("" + l.cartItemId)) {
				double subTotal = money(l.quantity * Catalogue.skus.get(l.productNo).orderPrice);
				b.lines.add(l);
				b.productAmount += subTotal;
				b.quantity += l.quantity;
				b.points += (int) subTotal;
			}
		}
		b.productAmount = money(b.productAmount);
		b.delivery = b.productAmount >= FREE_DELIVERY ? 0 : DELIVERY_FEE;
		Activity best = null;
		for (Activity a : activities) {
			if (b.productAmount >= a.threshold && (best == null || a.amount > best.amount)) {
				best = a;
			}
		}
		if (best != null) {
			b.acts.add(act(best.name, best.amount, "manjian"));
		}
		return b;
	}

	static Act act(String name, double amount, String type) {
		Act a = new Act();
		a.actName = name;
		a.actDikou = amount;
		a.actType = type;
		return a;
	}

	static CartLine line(Customer c, String productNo) {
		for (CartLine l : c.cart) {
			if (l.productNo.equals(productNo)) {
				return l;
			}
		}
		return null;
	}

	static Order order(Customer c, String orderNo) {
		for (Order o : c.orders) {
			if (o.orderNo.equals(orderNo)) {
				return o;
			}
		}
		return null;
	}

	/** The customer's paid orders, newest first, with their delivery state brought up to date. */
	static List<Order> placed(Customer c) {
		List<Order> list = new ArrayList<Order>();
		for (int i = c.orders.size() - 1; i >= 0; i--) {
			Order o = c.orders.get(i);
			advance(o);
			if (o.status != UNPAID) {
				list.add(o);
			}
		}
		return list;
	}

	static void advance(Order o) {
		if (o.status == PLACED && System.currentTimeMillis() - o.paidAt >= Long.getLong("shop.deliverSeconds", 5) * 1000) {
			o.status = DELIVERED;
		}
	}

	static void grantCoupons(Customer c) {
		LocalDate today = LocalDate.now();
		for (CouponTemplate t : couponTemplates) {
			Coupon x = new Coupon();
			x.couId = nextCouId++;
			x.name = t.name;
			x.type = t.type;
			x.rule = t.rule;
			x.end = today.plusDays(t.days).toString();
			x.start = (t.days < 0 ? today.plusDays(t.days - 30) : today).toString();
			c.coupons.add(x);
		}
	}

	/** Rated orders that hold the goods. */
	static int commentCount(int goodsId) {
		int n = 0;
		for (Customer c : ShopServer.customersById.values()) {
			for (Order o : c.orders) {
				for (OrderItem i : o.items) {
					if (o.status == DONE && i.goodsId == goodsId) {
						n++;
						break;
					}
				}
			}
		}
		return n;
	}

	static double money(double x) {
		return Math.round(x * 100) / 100.0;
	}
}
