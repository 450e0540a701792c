// Stand-in for Realm Java: the marker interface of model classes.
package io.realm;

public interface RealmModel {
}
