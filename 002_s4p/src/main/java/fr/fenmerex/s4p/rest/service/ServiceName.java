/*
 * Parses a service identifier of the form [schema:]domain/name[@version] into its parts and keeps
 * the full input as the canonical name. Each setter changes one part without re-deriving the
 * others.
 */
package fr.fenmerex.s4p.rest.service;

import org.springframework.util.Assert;

public class ServiceName {

  private String name;
  private String domain;
  private String version;
  private String schema = "rest";
  /**
   * nom complet
   */
  private String cname;

  public ServiceName(String cname) {
      this.cname = cname;
    int idx = cname.indexOf(':');
    if (idx > -1) {
      schema = cname.substring(0, idx);
      cname = cname.substring(idx + 1);
    }
    idx = cname.lastIndexOf('/');
    Assert.isTrue(idx > -1, "Nom de service REST incorrect: '" + cname + "' (rest:domaine/nom-service[@version])");
    Assert.isTrue(idx < cname.length() - 1, "Nom de service REST incorrect: '" + cname + "' (rest:domaine/nom-service[@version])");
    domain = cname.substring(0, idx);
    int vx = cname.lastIndexOf("@");

    if (vx > -1) {
      version = cname.substring(vx + 1);
      name = cname.substring(idx + 1, vx);
    } else
      name = cname.substring(idx + 1);
  }

  /**
   * Empty parts, a null version and the default schema "rest".
   */
  public ServiceName() {
    name = "";
    domain = "";
    cname = "";
  }

  @Override
  public String toString() {
    return cname;
  }

  public String getDomain() {
    return domain;
  }

  public void setDomain(String domain) {
    this.domain = domain;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getNameVersion() {
    if (version != null)
      return name + '@' + version;
    else
      return name;
  }

  public String getCName() {
    return cname;
  }

  public void setCName(String cname) {
    this.cname = cname;
  }

  public String getSchema() {
    return schema;
  }

  public void setSchema(String schema) {
    this.schema = schema;
  }
}
