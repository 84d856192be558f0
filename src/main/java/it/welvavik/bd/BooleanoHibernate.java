/*
 * Maps a Boolean property onto one VARCHAR column holding one of two strings: "S" for true and "N"
 * for false, unless the mapping's "vero" and "falso" parameters replace them. Hibernate passes
 * those parameters through setParameterValues before the type reads or writes, so both conversion
 * methods use the configured pair. nullSafeSet writes vero, falso or SQL NULL. nullSafeGet reads
 * back as true only an exact match of vero. Values are treated as immutable, so the copy, cache
 * and merge hooks hand back the object they receive.
 */
package it.welvavik.bd;

import it.welvavik.util.C;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.usertype.ParameterizedType;
import org.hibernate.usertype.UserType;

public class BooleanoHibernate implements UserType, ParameterizedType {

	/**
	 * Traccia
	 */
	private static final Logger traccia = Logger
			.getLogger(BooleanoHibernate.class);
	
	/**
	 * Tipi sql
	 */
	private static final int[] TIPI_SQL = { Types.VARCHAR };
	
	/**
	 * Stored text for true. nullSafeGet compares it with equals, so case and spaces matter: under
	 * the defaults "s" reads as false.
	 */
	private String vero = "S";
	private String falso = "N";
	
	/* (non-Javadoc)
	 * @see org.hibernate.usertype.ParameterizedType#setParameterValues(java.util.Properties)
	 */
	public void setParameterValues(Properties parametri) {
		// Each property given in the mapping replaces its default; without parameters "S" and "N"
		// stay.
		if (parametri != null) {
			vero = parametri.getProperty("vero", vero);
			falso = parametri.getProperty("falso", falso);
		}
		// The pair is printed between slashes, giving /S/N/ with the defaults.
		traccia.debug("BooleanoHibernate configurato con /" + vero + "/" + falso + "/");
	}
	
	/* (non-Javadoc)
	 * @see org.hibernate.usertype.UserType#assemble(java.io.Serializable, java.lang.Object)
	 */
	public Object assemble(Serializable memorizzato, Object proprietario)
			throws HibernateException {
		return memorizzato;
	}

	/* (non-Javadoc)
	 * @see org.hibernate.usertype.UserType#deepCopy(java.lang.Object)
	 */
	public Object deepCopy(Object valore) throws HibernateException {
		return valore;
	}	

	/* (non-Javadoc)
	 * @see org.hibernate.usertype.UserType#disassemble(java.lang.Object)
	 */
	public Serializable disassemble(Object valore) throws HibernateException {
		return (Serializable) valore;
	}

	/* (non-Javadoc)
	 * @see org.hibernate.usertype.UserType#equals(java.lang.Object, java.lang.Object)
	 */
	public boolean equals(Object x, Object y) throws HibernateException {
		// The identity test also covers two nulls. A single null is then unequal, and otherwise
		// Boolean.equals decides.
		if (x == y) {
			return true;
		}
		if ((x == null) || (y == null)) {
			return false;
		}
		return x.equals(y);
	}	
	
	/* (non-Javadoc)
	 * @see org.hibernate.usertype.UserType#hashCode(java.lang.Object)
	 */
	public int hashCode(Object x) throws HibernateException {
		// Expects a non-null value; Boolean's hash agrees with the equals above.
		return x.hashCode();
	}

	/* (non-Javadoc)
	 * @see org.hibernate.usertype.UserType#isMutable()
	 */
	public boolean isMutable() {
		return false;
	}

	/* (non-Javadoc)
	 * @see org.hibernate.usertype.UserType#nullSafeGet(java.sql.ResultSet, java.lang.String[], java.lang.Object)
	 */
	public Object nullSafeGet(ResultSet risultati, String[] nomiColonne,
			Object proprietario) throws HibernateException, SQLException {
		// getString must come before wasNull, because JDBC answers wasNull only for the last
		// column read.
		String veroFalso = risultati.getString(nomiColonne[0]); 
		Boolean valore = null;
		if (!risultati.wasNull()) {
			// Any non-null text other than vero counts as false. With the defaults, "S" gives
			// C.VERO, while "N" and "X" both give C.FALSO.
			valore = veroFalso.equals(vero) ? C.VERO : C.FALSO;
		}
		return valore;
	}

	/* (non-Javadoc)
	 * @see org.hibernate.usertype.UserType#nullSafeSet(java.sql.PreparedStatement, java.lang.Object, int)
	 */
	public void nullSafeSet(PreparedStatement istruzioneSql, Object valore,
			int indice) throws HibernateException, SQLException {
		if (valore == null) {
			istruzioneSql.setNull(indice, Types.VARCHAR);
		} else {
			// valore must be a Boolean or the cast fails. For example, Boolean.TRUE is written as
			// "S" with the defaults.
			istruzioneSql.setString(indice, ((Boolean) valore).booleanValue() ? vero : falso);
		}
	}

	/* (non-Javadoc)
	 * @see org.hibernate.usertype.UserType#replace(java.lang.Object, java.lang.Object, java.lang.Object)
	 */
	public Object replace(Object originale, Object destinazione,
			Object proprietario) throws HibernateException {
		return originale;
	}

	/* (non-Javadoc)
	 * @see org.hibernate.usertype.UserType#returnedClass()
	 */
	public Class<Boolean> returnedClass() {
		return Boolean.class;
	}

	/* (non-Javadoc)
	 * @see org.hibernate.usertype.UserType#sqlTypes()
	 */
	public int[] sqlTypes() {
		// One VARCHAR column, matching the single column name that nullSafeGet reads.
		return TIPI_SQL;
	}
}
