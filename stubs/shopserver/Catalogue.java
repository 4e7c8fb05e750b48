// Part of the stand-in shop server: the catalogue (categories, brands, goods with their SKUs, banners), the shop/* endpoints, collections and the HTML pages.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import shopserver.ShopServer.Customer;
import shopserver.ShopServer.Form;

import static shopserver.ShopServer.img;
import static shopserver.ShopServer.reply;
import static shopserver.ShopServer.row;

class Catalogue {

	static class Category {
		int cateId, parent;
		String name, pic;
	}

	static class Brand {
		int braId, cateId;
		String name, pic;
	}

	/** A SKU; the unit a cart line and an order item refer to by productNo. */
	static class Sku {
		String productNo, specificationValues, barCode;
		double orderPrice;
		int stock;
		transient Goods goods;
	}

	/** A goods; without "products" in the seed it is a single-SKU goods made from its own productNo, orderPrice, stock and barCode. */
	static class Goods {
		int goodsId, cateId, braId, sold, stock, isNew, isPromotion;
		String title, caption, remark = "", pics, productNo, barCode;
		double price, orderPrice;
		List<Sku> products;
		transient boolean multi;

		Sku first() {
			return products.get(0);
		}

		int stock() {
			int n = 0;
			for (Sku s : products) {
				n += s.stock;
			}
			return n;
		}

		/** The first of the comma-separated picture names. */
		String pic() {
			return img(pics.split(",")[0]);
		}
	}

	/** A banner of the home slot; with a page name it links to /page/<page>, which shows its text. */
	static class Banner {
		String title, pic, page, text;
	}

	static class CollectItem {
		int colId, goodsId;
	}

	static final Map<Integer, Category> categories = new LinkedHashMap<Integer, Category>();
	static final List<Brand> brands = new ArrayList<Brand>();
	static final Map<Integer, Goods> goods = new LinkedHashMap<Integer, Goods>();
	static final Map<String, Sku> skus = new HashMap<String, Sku>();
	static final List<Banner> banners = new ArrayList<Banner>();
	static int nextColId = 1;

	static void load(ShopServer.Seed seed) {
		for (Category c : seed.categories) {
			categories.put(c.cateId, c);
		}
		brands.addAll(seed.brands);
		banners.addAll(seed.banners);
		for (Goods g : seed.goods) {
			g.multi = g.products != null;
			if (!g.multi) {
				Sku s = new Sku();
				s.productNo = g.productNo;
				s.specificationValues = g.caption;
				s.barCode = g.barCode;
				s.orderPrice = g.orderPrice;
				s.stock = g.stock;
				g.products = new ArrayList<Sku>(Collections.singletonList(s));
			}
			for (Sku s : g.products) {
				s.goods = g;
				skus.put(s.productNo, s);
			}
			goods.put(g.goodsId, g);
		}
	}

	// ---- shop endpoints ----

	static JsonObject advertisement(Form f) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		if ("appIndexBanner".equals(f.get("code"))) {
			for (Banner b : banners) {
				rows.add(row("title", b.title, "pic", img(b.pic), "url", b.page == null ? "#" : ShopServer.base + "/page/" + b.page));
			}
		}
		return reply(1, "成功", rows);
	}

	/** Filters combine with AND; hot = all goods by sold, new / promotion = the flagged goods; a parent cateId covers its sub-categories. */
	static JsonObject goodsList(Form f) {
		String type = f.get("type"), cateId = f.get("cateId"), braId = f.get("braId");
		String keywords = f.get("keywords"), barCode = f.get("barCode");
		List<Goods> found = new ArrayList<Goods>();
		for (Goods g : goods.values()) {
			if ("new".equals(type) && g.isNew == 0 || "promotion".equals(type) && g.isPromotion == 0
					|| cateId != null && !cateId.equals("" + g.cateId) && !cateId.equals("" + categories.get(g.cateId).parent)
					|| braId != null && !braId.equals("" + g.braId)
					|| keywords != null && !g.title.contains(keywords)
					|| barCode != null && !hasBarCode(g, barCode)) {
				continue;
			}
			found.add(g);
		}
		if ("hot".equals(type)) {
			found.sort((a, b) -> b.sold - a.sold);
		} else if ("new".equals(type)) {
			found.sort((a, b) -> b.goodsId - a.goodsId);
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Goods g : found) {
			rows.add(goodsRow(g));
		}
		return ShopServer.page(rows, f);
	}

	static JsonObject brandList(Form f) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Brand b : brands) {
			rows.add(row("braId", "" + b.braId, "name", b.name, "pic", img(b.pic), "cateId", b.cateId == 0 ? "" : "" + b.cateId));
		}
		return reply(1, "成功", rows);
	}

	/** Flat list: each top-level category (parent 0) followed by its sub-categories; level 1 gives the top level only. */
	static JsonObject categoryList(Form f) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Category top : categories.values()) {
			if (top.parent != 0) {
				continue;
			}
			rows.add(categoryRow(top));
			for (Category sub : categories.values()) {
				if (sub.parent == top.cateId && !"1".equals(f.get("level"))) {
					rows.add(categoryRow(sub));
				}
			}
		}
		return reply(1, "成功", rows);
	}

	static JsonObject goodsDetails(Form f) {
		Goods g = goods.get(ShopServer.intParam(f, "goodsId", 0));
		if (g == null) {
			return reply(0, "商品不存在");
		}
		StringBuilder pics = new StringBuilder();
		for (String p : g.pics.split(",")) {
			pics.append(pics.length() == 0 ? "" : ",").append(img(p));
		}
		CollectItem col = collected(ShopServer.customersById.get(f.get("cusId")), g.goodsId);
		JsonObject o = row("goodsId", g.goodsId, "title", g.title, "orderPrice", g.first().orderPrice, "price", g.price,
				"detailsUrl", ShopServer.base + "/goods/" + g.goodsId, "caption", g.caption, "pic", g.pic(),
				"cmtNum", "" + Orders.commentCount(g.goodsId), "pics", pics, "productNo", g.first().productNo, "sold", g.sold,
				"colId", col == null ? 0 : col.colId, "stock", g.stock(), "hasSpecification", g.multi ? 1 : 0);
		if (g.multi) {
			o.add("products", skuRows(g));
		}
		return reply(1, "成功", o);
	}

	// ---- collections (customer endpoints) ----

	static JsonObject collection(Customer c, Form f) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (CollectItem col : c.collections) {
			Goods g = goods.get(col.goodsId);
			rows.add(row("colId", col.colId, "goodsId", g.goodsId, "title", g.title, "pic", g.pic(),
					"orderPrice", g.first().orderPrice, "price", g.price, "caption", g.caption));
		}
		return reply(1, "成功", rows);
	}

	static JsonObject addCollectionCheck(Customer c, Form f) {
		Goods g = goods.get(ShopServer.intParam(f, "goodsId", 0));
		if (g == null) {
			return reply(0, "商品不存在");
		}
		if (collected(c, g.goodsId) != null) {
			return reply(1, "已收藏");
		}
		CollectItem col = new CollectItem();
		col.colId = nextColId++;
		col.goodsId = g.goodsId;
		c.collections.add(col);
		return reply(1, "收藏成功");
	}

	static JsonObject delCollectionCheck(Customer c, Form f) {
		for (CollectItem col : c.collections) {
			if (("" + col.colId).equals(f.get("colId"))) {
				c.collections.remove(col);
				return reply(1, "删除成功");
			}
		}
		return reply(0, "收藏不存在");
	}

	// ---- pages ----

	static String bannerPage(String name) {
		for (Banner b : banners) {
			if (name.equals(b.page)) {
				return html(b.title, "<p>" + b.text + "</p>");
			}
		}
		return null;
	}

	static String goodsPage(String id) {
		for (Goods g : goods.values()) {
			if (id.equals("" + g.goodsId)) {
				StringBuilder body = new StringBuilder("<p>" + g.caption + "</p><ul>");
				for (Sku s : g.products) {
					body.append("<li>").append(s.specificationValues).append(" ¥").append(s.orderPrice)
							.append(" 条码 ").append(s.barCode).append("</li>");
				}
				return html(g.title, body + "</ul><img src=\"" + g.pic() + "\">");
			}
		}
		return null;
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3>" + body + "</body></html>";
	}

	// ---- helpers ----

	static JsonObject goodsRow(Goods g) {
		JsonObject o = row("goodsId", g.goodsId, "title", g.title, "pic", g.pic(), "orderPrice", g.first().orderPrice,
				"price", g.price, "sold", g.sold, "caption", g.caption, "productNo", g.first().productNo, "remark", g.remark,
				"hasSpecification", g.multi ? 1 : 0, "stock", g.stock(), "cateId", g.cateId);
		if (g.multi) {
			o.add("products", skuRows(g));
		}
		return o;
	}

	static JsonArray skuRows(Goods g) {
		JsonArray a = new JsonArray();
		for (Sku s : g.products) {
			a.add(row("productNo", s.productNo, "orderPrice", s.orderPrice, "stock", s.stock, "specificationValues", s.specificationValues));
		}
		return a;
	}

	static JsonObject categoryRow(Category c) {
		return row("parent", c.parent, "cateId", c.cateId, "name", c.name, "pic", img(c.pic));
	}

	static boolean hasBarCode(Goods g, String barCode) {
		if (barCode.equals(g.barCode)) {
			return true;
		}
		for (Sku s : g.products) {
			if (barCode.equals(s.barCode)) {
				return true;
			}
		}
		return false;
	}

	static CollectItem collected(Customer c, int goodsId) {
		if (c != null) {
			for (CollectItem col : c.collections) {
				if (col.goodsId == goodsId) {
					return col;
				}
			}
		}
		return null;
	}
}
