#!/usr/bin/env bash
# Copies src/main/res to the build's res folder and adds values/public.xml, which pins every
# resource that res/ holds to the number the committed R.java gives its name (aapt keeps public
# ids), and declares every id of R.java so that the layouts and the code may name any of them.
# usage: public-xml.sh R.java SRC_RES OUT_RES
set -euo pipefail
rjava=$1 src=$2 out=$3
rm -rf "$out"; mkdir -p "$out"; cp -r "$src"/. "$out"/
has() { # type name: whether res/ holds that resource
	case $1 in
	id) return 0 ;;
	anim|drawable|layout|menu|raw) compgen -G "$src/$1*/$2.*" >/dev/null ;;
	attr) grep -qs "<attr name=\"$2\"" "$src"/values*/*.xml ;;
	color) compgen -G "$src/color*/$2.xml" >/dev/null || grep -qs "<color name=\"$2\"" "$src"/values*/*.xml ;;
	*) grep -qs "<$1 name=\"$2\"" "$src"/values*/*.xml ;;
	esac
}
{
	echo '<?xml version="1.0" encoding="utf-8"?>'
	echo '<resources>'
	type=
	while read -r line; do
		if [[ $line =~ class\ ([a-z]+)\ \{ ]]; then
			type=${BASH_REMATCH[1]}
		elif [[ $type != styleable && $line =~ int\ ([A-Za-z0-9_]+)\ =\ ([0-9]+)\; ]]; then
			name=${BASH_REMATCH[1]} id=${BASH_REMATCH[2]}
			has "$type" "$name" || continue
			[ "$type" = id ] && echo "	<item type=\"id\" name=\"$name\"/>"
			printf '	<public type="%s" name="%s" id="0x%08x"/>\n' "$type" "$name" "$id"
		fi
	done < "$rjava"
	echo '</resources>'
} > "$out/values/public.xml"
