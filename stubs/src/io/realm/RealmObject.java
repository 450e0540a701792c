// Stand-in for Realm Java: base class of model classes (no bytecode transformer: plain fields are stored).
package io.realm;

public abstract class RealmObject implements RealmModel {
}
