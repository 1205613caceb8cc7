package com.ixriren.stub.server;

import static com.ixriren.stub.server.GroupwareServer.row;

import com.ixriren.stub.server.GroupwareServer.Call;
import com.ixriren.stub.server.GroupwareServer.Fault;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The replacement server's business card service codes, from seed.json's card groups and cards. */
class CardServices {
    static void register(GroupwareServer server) {
        Seed seed = server.seed;
        server.register("P106", call -> groups(seed, call));
        server.register("P107", call -> list(seed, call));
        server.register("P108", call -> detail(seed, call));
        server.page("/cardphoto", CardServices::photo);
    }

    /** The P106-P108 body: request=JSON. */
    static JsonNode request(Call call) throws Exception {
        return GroupwareServer.JSON.readTree(call.param("request").isEmpty() ? "{}" : call.param("request"));
    }

    /** The groups the employee sees: his own (div A) and his company's shared ones (div B). */
    static boolean visible(Seed.CardGroup g, Seed.Employee me) {
        return "A".equals(g.div) ? me.eid.equals(g.owner) : me.comp.equals(g.comp);
    }

    /** The cards of the employee's visible groups, of one div (null: both) and group ("0": all). */
    static List<Seed.Card> cards(Seed seed, Seed.Employee me, String div, String group) {
        List<Seed.Card> cards = new ArrayList<>();
        for (Seed.CardGroup g : seed.cardGroups) {
            if (visible(g, me) && (div == null || div.equals(g.div)) && ("0".equals(group) || g.id.equals(group))) {
                for (Seed.Card c : seed.cards) {
                    if (c.group.equals(g.id)) {
                        cards.add(c);
                    }
                }
            }
        }
        return cards;
    }

    static Object groups(Seed seed, Call call) throws Fault {
        Seed.Employee me = call.me();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Seed.CardGroup g : seed.cardGroups) {
            if (visible(g, me)) {
                rows.add(row("div", g.div, "groupId", g.id, "groupNm", g.name));
            }
        }
        return row("LIST", rows);
    }

    /** P107: searchKind B name, C company, D mobile, E office phone, F title, A any of them; pageSize rows of page pageNo. */
    static Object list(Seed seed, Call call) throws Exception {
        Seed.Employee me = call.me();
        JsonNode r = request(call);
        String word = r.path("searchWord").asText("");
        int size = Math.max(1, r.path("pageSize").asInt(15));
        int skip = (Math.max(1, r.path("pageNo").asInt(1)) - 1) * size;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Seed.Card c : cards(seed, me, r.path("div").asText("A"), r.path("groupId").asText("0"))) {
            String field;
            switch (r.path("searchKind").asText("A")) {
            case "B": field = c.name; break;
            case "C": field = c.company; break;
            case "D": field = c.phone; break;
            case "E": field = c.tel; break;
            case "F": field = c.duty; break;
            default: field = c.name + "\n" + c.company + "\n" + c.phone + "\n" + c.tel + "\n" + c.duty;
            }
            if (!word.isEmpty() && (field == null || !field.toLowerCase().contains(word.toLowerCase())) || skip-- > 0) {
                continue;
            }
            if (rows.size() < size) {
                rows.add(row("userNm", c.name, "companyNm", c.company, "dutyNm", c.duty, "contactId", c.id, "groupId", c.group,
                        "email", c.mail, "phoneNum", c.phone, "bizNum", c.tel));
            }
        }
        return row("LIST", rows);
    }

    /** P108: one card of a visible group, with the URL of its photo. */
    static Object detail(Seed seed, Call call) throws Exception {
        String id = request(call).path("contactId").asText();
        for (Seed.Card c : cards(seed, call.me(), null, "0")) {
            if (c.id.equals(id)) {
                return row("userNm", c.name, "companyNm", c.company, "dutyNm", c.duty, "contactId", c.id, "email", c.mail,
                        "phoneNum", c.phone, "bizNum", c.tel, "deptNm", c.dept, "faxNum", c.fax, "zipCode", "",
                        "address", c.address, "photoUrl", "http://" + call.header("Host") + "/cardphoto?id=" + c.id,
                        "etc1", "", "etc2", "", "note", c.note);
            }
        }
        throw new Fault("UC0801", "No such card");
    }

    /** GET /cardphoto?id=C: a card's photo, a plain PNG coloured after the card id. */
    static Object photo(Call call) throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(0x404040 | (call.param("id").hashCode() & 0x7F7F7F)));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return new GroupwareServer.Raw(out.toByteArray(), "image/png");
    }
}
