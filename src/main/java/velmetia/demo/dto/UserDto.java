/*
 * Carries the user profile through getters only. id and companyId are boxed Longs, so either can
 * be null when the source omits it.
 */
package velmetia.demo.dto;

/**
 * The profile users/info gives; companyId 0 means no verified company.
 */
public class UserDto {
    public Long id;
    public String uuid;
    public String username;
    public String realname;
    public String phone;
    /**
     * Can be null as well as 0; unboxing it for the 0 check throws when it is null.
     */
    public Long companyId;
    public String companyName;

    public Long getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUsername() {
        return username;
    }

    public String getRealname() {
        return realname;
    }

    public String getPhone() {
        return phone;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }
}
