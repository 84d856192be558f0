-- Traduzioni lette da BaseGenericaImpl.traduci (MariaDB). Si può eseguire più volte.
CREATE TABLE IF NOT EXISTS traduzione (
	chiave VARCHAR(255) NOT NULL,
	lingua VARCHAR(16) NOT NULL,
	testo VARCHAR(4000),
	PRIMARY KEY (chiave, lingua)
);

DROP FUNCTION IF EXISTS internaz;

-- Il testo nella lingua scelta, se è tra le ammesse (separate da virgole; nessuna le ammette tutte),
-- altrimenti nella lingua predefinita, altrimenti la chiave stessa.
CREATE FUNCTION internaz(daTradurre VARCHAR(255), linguaPred VARCHAR(16), lingueAmmesse VARCHAR(255), linguaScelta VARCHAR(16))
	RETURNS VARCHAR(4000) READS SQL DATA
	RETURN COALESCE(
		(SELECT testo FROM traduzione WHERE chiave = daTradurre AND lingua = linguaScelta
			AND (lingueAmmesse = '' OR FIND_IN_SET(linguaScelta, lingueAmmesse) > 0)),
		(SELECT testo FROM traduzione WHERE chiave = daTradurre AND lingua = linguaPred),
		daTradurre);
