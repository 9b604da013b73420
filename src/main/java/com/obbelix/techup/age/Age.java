package com.obbelix.techup.age;

/**
 * One step of the server's age track: a stable id, its position in the sequence, and a
 * display name and description that admins can rename.
 */
public class Age {
    private final String id;
    private final int order;
    private String name;
    private String description;

    public Age(String id, int order, String name, String description) {
        this.id = id;
        this.order = order;
        this.name = name;
        this.description = description;
    }

    public String getId() { return id; }
    public int getOrder() { return order; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
}
