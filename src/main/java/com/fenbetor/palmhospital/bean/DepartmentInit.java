/*
 * A group of departments under one category name. Only the nested Department is Serializable, so a
 * single department, not the whole group, can go into a Bundle or Intent.
 */
package com.fenbetor.palmhospital.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 科室介绍首页的一组科室
 */
public class DepartmentInit {

    //科室分类
    private String typeName;
    /**
     * Null when absent; getDepartmentList returns it as it is.
     */
    private List<Department> departmentList;

    public String getTypeName() {
        return typeName;
    }

    public List<Department> getDepartmentList() {
        return departmentList;
    }

    /**
     * 科室
     */
    public static class Department implements Serializable {

        private String departmentId;
        private String departmentName;
        private String intro;
        private String picUrl;

        public String getDepartmentId() {
            return departmentId;
        }

        public String getDepartmentName() {
            return departmentName;
        }

        public String getIntro() {
            return intro;
        }

        public String getPicUrl() {
            return picUrl;
        }
    }
}
