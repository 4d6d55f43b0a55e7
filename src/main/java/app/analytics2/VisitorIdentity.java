/*
 * Plain mutable holder for one visitor identity record: an experience-cloud value, an id, its
 * origin and its type. Each is a nullable String with a getter and a setter, and none is
 * validated.
 */
package app.analytics2;

public class VisitorIdentity {

    private String experienceCloud;

    private String id;

    private String idOrigin;

    private String idType;

    public String     getExperienceCloud() {
        return experienceCloud;
    }


    public String      getId() {
        return id;
    }


    public String   getIdOrigin() {
        return idOrigin;
    }


    public String getIdType() {
        return idType;
    }


    public void setExperienceCloud(final String experienceCloud) {
        this.experienceCloud = experienceCloud;
    }


    public void setId(final String id) {
        this.id = id;
    }


    public void setIdOrigin(final String idOrigin) {
        this.idOrigin = idOrigin;
    }


    public void setIdType(final String idType) {
        this.idType = idType;
    }
}
