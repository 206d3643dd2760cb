/*
 * Mutable bean describing a scene to create: a name, a remark and a list of tasks. Each task names
 * a device did, a group id, a task type, a remark and a raw value. Fields stay null until set,
 * except the two task defaults, and nothing here validates them.
 */
package com.smart.bletimer.giz.model;

import java.util.List;

public class GizCreatScene {

    private String scene_name;
    private String remark;
    /**
     * Null until setTasks is called; the list reference is stored as given, not copied.
     */
    private List<Tasksbean> tasks;

    public String getScene_name() {
        return scene_name;
    }

    public void setScene_name(String scene_name) {
        this.scene_name = scene_name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<Tasksbean> getTasks() {
        return tasks;
    }

    public void setTasks(List<Tasksbean> tasks) {
        this.tasks = tasks;
    }

    public static class Tasksbean {
        private String did;
        private String group_id;
        private String task_type;

        public String getDid() {
            return did;
        }

        public void setDid(String did) {
            this.did = did;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        /**
         * Each new task starts with remark "1". The field is declared among the methods but is
         * still set at construction.
         */
        private String remark = "1";

        public String getTask_type() {
            return task_type;
        }

        public void setTask_type(String task_type) {
            this.task_type = task_type;
        }

        public String getGroup_id() {
            return group_id;
        }

        public void setGroup_id(String group_id) {
            this.group_id = group_id;
        }

        /**
         * Every new task starts with "112" unless setRaw replaces it.
         */
        private String raw = "112";

        public String getRaw() {
            return raw;
        }

        public void setRaw(String raw) {
            this.raw = raw;
        }


    }
}
