// Stand-in for the app's backend, which can't be had here: the points mall and orders —
// the products of the data file, redeeming one for points, and each user's own orders.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class MallApi {

    /** Orders per page of selectList2 (the app asks for the next page after a full one of 10). */
    static final int PAGE = 10;

    private final Store store;

    private MallApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server, Store store) {
        MallApi api = new MallApi(store);
        server.route("appsite/shop/product/selectAll", api::products);
        server.route("appsite/shop/product/select", api::product);
        server.route("appsite/shop/productOrder/insert", api::order);
        server.route("appsite/shop/productOrder/selectList2", api::orders);
        server.route("appsite/shop/productOrder/delete", api::delete);
    }

    /** -> data {list [{id, productname, photo, stock}]} */
    private Reply products(Req req) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Product p : store.products) {
            list.add(Reply.map("id", p.id, "productname", p.name, "photo", p.photo, "stock", p.stock));
        }
        return Reply.json(Reply.map("status", "1", "msg", "查询成功", "data", Reply.map("list", list)));
    }

    /** id -> data {productname, photo, content, credits, stock, distribution} */
    private Reply product(Req req) {
        Store.Product p = product(req.param("id"));
        if (p == null) {
            return Reply.fail("商品不存在");
        }
        return Reply.json(Reply.map("status", "1", "msg", "查询成功", "data", Reply.map(
                "productname", p.name, "photo", p.photo, "content", p.content,
                "credits", p.credits, "stock", p.stock, "distribution", p.distribution)));
    }

    /**
     * token; pId, num, phone, remark. Refused when the points or the stock are short; otherwise the
     * points are spent, the stock goes down, and a waiting order, a score record and a message are written.
     */
    private Reply order(Req req) {
        Store.User u = store.userByToken(req.token());
        if (u == null) {
            return Reply.needLogin();
        }
        Store.Product p = product(req.param("pId"));
        if (p == null) {
            return Reply.fail("商品不存在");
        }
        int num = Integer.parseInt(req.param("num", "1"));
        int cost = p.credits * num;
        if (u.points < cost) {
            return Reply.fail("积分不足");
        }
        if (p.stock < num) {
            return Reply.fail("库存不足");
        }
        p.stock -= num;
        Store.Order o = new Store.Order();
        for (Store.Order other : store.orders) {
            o.id = Math.max(o.id, other.id);
        }
        o.id++;
        o.userId = u.id;
        o.productId = p.id;
        o.num = num;
        o.phone = req.param("phone", "");
        o.remark = req.param("remark", "");
        o.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        store.orders.add(o);
        store.score(u, "兑换" + p.name, -cost);
        store.message(u, "兑换成功", "你已用" + cost + "积分兑换" + p.name + "，请等待兑换。");
        return Reply.ok("兑换成功");
    }

    /** token; pageNum, status (optional: 0 waiting, 1 completed, 2 cancelled) -> data {data [...]}, newest first */
    private Reply orders(Req req) {
        Store.User u = store.userByToken(req.token());
        if (u == null) {
            return Reply.needLogin();
        }
        String status = req.param("status", "");
        List<Store.Order> mine = new ArrayList<>();
        for (Store.Order o : store.orders) {
            if (o.userId == u.id && (status.isEmpty() || String.valueOf(o.status).equals(status))) {
                mine.add(o);
            }
        }
        mine.sort(Comparator.comparingLong((Store.Order o) -> Store.time(o.time)).thenComparingInt(o -> o.id).reversed());
        int page = Integer.parseInt(req.param("pageNum", "1"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = (page - 1) * PAGE; i >= 0 && i < Math.min(mine.size(), page * PAGE); i++) {
            Store.Order o = mine.get(i);
            Store.Product p = product(String.valueOf(o.productId));
            rows.add(Reply.map("id", o.id, "productname", p.name, "credits", p.credits * o.num,
                    "status", o.status, "createTime", Store.time(o.time)));
        }
        int pages = (mine.size() + PAGE - 1) / PAGE;
        return Reply.json(Reply.map("status", "1", "msg", "查询成功",
                "data", Reply.map("pages", pages, "data", rows)));
    }

    /** token; id: one of the user's own orders */
    private Reply delete(Req req) {
        Store.User u = store.userByToken(req.token());
        if (u == null) {
            return Reply.needLogin();
        }
        String id = req.param("id", "");
        for (Store.Order o : store.orders) {
            if (o.userId == u.id && String.valueOf(o.id).equals(id)) {
                store.orders.remove(o);
                return Reply.ok("删除成功");
            }
        }
        return Reply.fail("订单不存在");
    }

    private Store.Product product(String id) {
        for (Store.Product p : store.products) {
            if (String.valueOf(p.id).equals(id)) {
                return p;
            }
        }
        return null;
    }
}
