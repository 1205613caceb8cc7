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
    }

    public List<Company> companies = new ArrayList<>();
    public List<Department> departments = new ArrayList<>();
    public List<Employee> employees = new ArrayList<>();
    /** The menu flags that GetProtocolCheck sends as FUNCTION (code to "Y" or "N"). */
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
