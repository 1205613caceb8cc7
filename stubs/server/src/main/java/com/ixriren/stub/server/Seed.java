package com.ixriren.stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The replacement server's seed data, read from seed.json. */
public class Seed {
    public static class Company {
        public String code;
        public String id;
        public String name;
        /** Its menu flags that differ from the seed's functions. */
        public Map<String, String> functions = new LinkedHashMap<>();
        /** Whether its logins get the web content (contentVersion: the diary guide, unpacked into LoginServices.WEB). */
        public boolean webContent;
        /** The colour (#RRGGBB) of the logo its logins get (logoData); none when null. */
        public String logo;
    }

    public static class Department {
        public String comp;
        public String id;
        public String parent;
        public String name;
    }

    public static class Employee {
        public String comp;
        public String dept;
        public String eid;
        public String id;
        public String password;
        public String name;
        public String position;
        public String mail;
        public String phone;
        public String tel;
        /** The approval (electronic sign) password. */
        public String signPassword;
        /** Door keys on Home: 0 none, 1 door list, 2 and 3 also the chairman's bar. */
        public int doorAuth;
    }

    /** An approval document: drafter, approval line (eids) and how far it has gone when the server starts. */
    public static class SignDoc {
        public String id;
        public String comp;
        public String drafter;
        public String title;
        public String body;
        public String date;
        public String time;
        public List<String> line = new ArrayList<>();
        /** Line members who agree (합의) rather than approve. */
        public List<String> agree = new ArrayList<>();
        /** How many of the line have approved. */
        public int done;
        /** "R" rejected, "H" on hold; otherwise derived from done. */
        public String status;
        /** Line members left to post-approve after the last approver decided in advance (전결). */
        public List<String> post = new ArrayList<>();
        /** Reference readers (수신처). */
        public List<String> receivers = new ArrayList<>();
        /** Related document ids. */
        public List<String> relay = new ArrayList<>();
        /** Attachments: name and text. */
        public List<Map<String, String>> files = new ArrayList<>();
    }

    /** A notice board (menu) of a company; parent "0" is the top of its tree. */
    public static class Board {
        public String comp;
        public String menu_id;
        public String parent_id;
        public String name;
        public int step;
        public String kind;
        public String type;
        public String write;
        public String top;
        public String reply;
        public String replyAttach;
    }

    /** A post already on a board when the server starts. */
    public static class Post {
        public String comp;
        public String menu_id;
        public String eid;
        public String subject;
        public String content;
        public String date;
    }

    /** A door terminal of a company (door keys, P093/P094). */
    public static class Door {
        public String comp;
        public String code;
        public String name;
        public String remark;
    }

    /** A note already sent when the server starts (date yyyyMMdd, time HHmmss). */
    public static class Note {
        public String from;
        public List<String> to = new ArrayList<>();
        public String text;
        public String date;
        public String time;
        /** A secure note's password (P004 asks for it); none for a plain note. */
        public String password;
    }

    /** An employee's own member group (P015). */
    public static class MyGroup {
        public String owner;
        public String gid;
        public String name;
        public List<String> members = new ArrayList<>();
    }

    /** A business card group: div "A" is the owner's own, "B" is shared in the company. */
    public static class CardGroup {
        public String comp;
        public String owner;
        public String div;
        public String id;
        public String name;
    }

    /** A business card in a group. */
    public static class Card {
        public String id;
        public String group;
        public String name;
        public String company;
        public String dept;
        public String duty;
        public String mail;
        public String phone;
        public String tel;
        public String fax;
        public String address;
        public String note;
    }

    /** A company's fax line (receive number). */
    public static class FaxLine {
        public String comp;
        public String number;
        public String name;
    }

    public List<CardGroup> cardGroups = new ArrayList<>();
    public List<Card> cards = new ArrayList<>();
    public List<FaxLine> faxLines = new ArrayList<>();
    public List<Company> companies = new ArrayList<>();
    public List<Department> departments = new ArrayList<>();
    public List<Employee> employees = new ArrayList<>();
    public List<Door> doors = new ArrayList<>();
    public List<MyGroup> myGroups = new ArrayList<>();
    public List<Note> notes = new ArrayList<>();
    public List<SignDoc> signDocs = new ArrayList<>();
    public List<Board> boards = new ArrayList<>();
    public List<Post> posts = new ArrayList<>();
    /** The menu flags that GetProtocolCheck sends as FUNCTION (code to "Y" or "N"), unless a company sets its own. */
    public Map<String, String> functions = new LinkedHashMap<>();

    public Company company(String id) {
        for (Company c : companies) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    public Employee employee(String eid) {
        for (Employee e : employees) {
            if (e.eid.equals(eid)) {
                return e;
            }
        }
        return null;
    }
}
